package model;

import org.json.JSONObject;

/** One issue (volume) on the user's shelf, as the shelf API lists it. */
public class IssueSummary {
    public String id;
    public String title;
    public String date;
    public String imageUrl;

    public static IssueSummary fromJson(JSONObject json) {
        IssueSummary issue = new IssueSummary();
        issue.id = json.optString("id");
        issue.title = json.optString("title");
        issue.date = json.optString("date");
        issue.imageUrl = json.optString("image_url");
        return issue;
    }
}
