package callbacks;

/** Told when an answer holds nothing to show. */
public interface ResponseListener {
    void onEmpty();
}
