package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * A survey row, with the title and HTML text of the thanks shown once it is answered.
 */
public class SurveyCommRowDescriptor extends BaseCommRowDescriptor {
    public String completionTitle;
    public String completionText;
}
