package callback;

import java.util.ArrayList;

/**
 * Receives the collections of HomeCollectionActivity's collection meta (null when the load failed).
 */
public interface CollectionCallback {
    void showCollections(ArrayList arrayList);
}
