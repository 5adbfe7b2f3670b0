/*
 * Each setter stores one piece (the week, or one of three game lists) and rebuilds mRows, a flat
 * list of title strings and StatEvent games, then notifies the list. getView renders a title row
 * as an inflated TextView and a game row as the subclass's score view. The two view types keep a
 * recycled view matched to its row.
 */
package elreno.module.stats.core.scores;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.stats.Week;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.scores.views.BaseScoreView;

/**
 * A week's scores: the week's title, then the current, completed and future games, each group
 * under its title. Subclasses give the sport's score view.
 */
public abstract class BaseScoresAdapter extends BaseAdapter {

    /**
     * View type ids; the list expects them in the range 0 to getViewTypeCount() minus 1.
     */
    private static final int TITLE = 0;
    private static final int SCORE = 1;

    private final Context mContext;
    private final String mClientId;
    private Week mWeek;
    /**
     * The lists start empty rather than null, so update can call isEmpty on them before every
     * setter has run.
     */
    private List<StatEvent> mCurrentEvents = new ArrayList<>();
    private List<StatEvent> mCompletedEvents = new ArrayList<>();
    private List<StatEvent> mFutureEvents = new ArrayList<>();
    /** Titles (String) and games (StatEvent), in the order shown. */
    private final List<Object> mRows = new ArrayList<>();

    /**
     * @param clientId the id of the club's team, shown first in its games; may be null
     */
    protected BaseScoresAdapter(Context context, String clientId) {
        mContext = context;
        mClientId = clientId;
    }

    /**
     * @return a new view of one game's score
     */
    protected abstract BaseScoreView newScoreView(Context context);

    public void setWeek(Week week) {
        mWeek = week;
        update();
    }

    public void setCurrentEvents(List<StatEvent> events) {
        mCurrentEvents = events;
        update();
    }

    public void setCompletedEvents(List<StatEvent> events) {
        mCompletedEvents = events;
        update();
    }

    public void setFutureEvents(List<StatEvent> events) {
        mFutureEvents = events;
        update();
    }

    /**
     * Example: a week numbered 3 with one current, no completed and two future games gives six
     * rows: the week title, the current title, one game, the future title, then two games.
     */
    private void update() {
        mRows.clear();
        // The week title is added only when both the week and its number are present.
        if (mWeek != null && mWeek.week != null) {
            mRows.add(mContext.getString(R.string.stats_core_scores_week, mWeek.week));
        }
        addGroup(R.string.stats_core_scores_current, mCurrentEvents);
        addGroup(R.string.stats_core_scores_completed, mCompletedEvents);
        addGroup(R.string.stats_core_scores_future, mFutureEvents);
        notifyDataSetChanged();
    }

    private void addGroup(int title, List<StatEvent> events) {
        // An empty group adds nothing, not even its title.
        if (!events.isEmpty()) {
            mRows.add(mContext.getString(title));
            mRows.addAll(events);
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever update rebuilds the rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen by the row's class, so the list only passes a convertView of the same
        // type, which keeps the casts in getView valid.
        return mRows.get(position) instanceof StatEvent ? SCORE : TITLE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so neither titles nor games respond to taps.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        if (row instanceof StatEvent) {
            BaseScoreView score = convertView != null ? (BaseScoreView) convertView : newScoreView(mContext);
            // The client id goes to each score view along with the game.
            score.update((StatEvent) row, mClientId);
            return score;
        }
        TextView title = convertView != null ? (TextView) convertView
                : (TextView) View.inflate(mContext, R.layout.stats_core_scores_title, null);
        title.setText((String) row);
        return title;
    }
}
