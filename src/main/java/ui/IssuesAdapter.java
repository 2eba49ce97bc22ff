/*
 * Adapts a list of IssueSummary objects to grid cells. getView inflates or reuses a shelf cell and
 * fills in its title, date and cover. When a listener has been assigned, a tap passes the cell's
 * issue to it. The list is held by reference, so changes the caller makes show after
 * notifyDataSetChanged.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.IssueSummary;

import res.LayoutIds;
import res.ResIds;

import util.AppUtils;

/** A grid of issues (cover, title, date); a tap hands the issue to the listener, when there is one. */
public class IssuesAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<IssueSummary> items;
    /**
     * Optional, and read while each cell is bound, so it must be set before the grid draws for
     * cells to get a click handler.
     */
    public IssueListener listener;

    public IssuesAdapter(Context context, ArrayList<IssueSummary> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutIds.itemShelfCell, parent, false);
        }
        // Final so the anonymous click handler below can capture this cell's issue.
        final IssueSummary issue = items.get(position);
        ((TextView) view.findViewById(ResIds.title_text)).setText(issue.title);
        ((TextView) view.findViewById(ResIds.subtitle_text)).setText(issue.date);
        if (AppUtils.isValid(issue.imageUrl)) {
            AppUtils.loadImage(context, issue.imageUrl, view.findViewById(ResIds.cover_image), null);
        }
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openIssue(issue);
                }
            });
        }
        return view;
    }
}
