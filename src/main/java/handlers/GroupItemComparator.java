package handlers;

/** A group's issues, newest first. */
public class GroupItemComparator extends DigicaseComparator {
}
