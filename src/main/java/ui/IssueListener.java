package ui;

import model.IssueSummary;

/** Opens an issue chosen in an issue grid. */
public interface IssueListener {
    void openIssue(IssueSummary issue);
}
