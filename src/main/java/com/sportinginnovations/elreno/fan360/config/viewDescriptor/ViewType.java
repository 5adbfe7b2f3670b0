package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * The kinds of rows that a server-built page holds, each with the descriptor class that its JSON
 * is read as.
 */
public enum ViewType {
    BANNER_COMM_ROW(BaseCommRowDescriptor.class),
    INFO_COMM_ROW(BaseCommRowDescriptor.class),
    POLL_COMM_ROW(PollCommRowDescriptor.class),
    SURVEY_COMM_ROW(SurveyCommRowDescriptor.class),
    PROFILE_HERO(ProfileHeroDescriptor.class),
    SIGN_IN_REMINDER(SignInReminderDescriptor.class),
    TEXT_DESCRIPTION(TextDescriptionDescriptor.class),
    SOCCER_BOX_SCORE(SoccerBoxScoreDescriptor.class),
    STAT_EVENT_CARD(StatEventCardDescriptor.class),
    ACTIONABLE_SCOREBOARD(ActionableEventListDescriptor.class),
    FEATURED_SHOWS(FeaturedShowsDescriptor.class),
    TWEET_SCROLLER(TweetScrollerDescriptor.class),
    ROSTER(RosterDescriptor.class),
    FAN_CAM_GALLERY(FanCamGalleryDescriptor.class);

    private final Class<? extends ViewDescriptor> mDescriptorClass;

    ViewType(Class<? extends ViewDescriptor> descriptorClass) {
        mDescriptorClass = descriptorClass;
    }

    /**
     * @return the descriptor class that a row of this type is read as
     */
    public Class<? extends ViewDescriptor> getDescriptorClass() {
        return mDescriptorClass;
    }
}
