package android.support.v7.widget;

/**
 * Reaches the support RecyclerView's package-private GapWorker, which prefetches the items of the
 * RecyclerViews on this thread between frames.
 */
public class IreaderGapWorker {

    /** Takes the RecyclerView off this thread's prefetch list. */
    public static void removeRecyclerView(RecyclerView view) {
        GapWorker worker = GapWorker.sGapWorker.get();
        if (worker != null) {
            worker.remove(view);
        }
    }
}
