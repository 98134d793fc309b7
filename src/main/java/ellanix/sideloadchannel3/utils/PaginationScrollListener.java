/*
 * Starts loading the next page when a RecyclerView scrolls to its last item. Subclasses supply the
 * load itself and the flag that says a load is already running.
 */
package ellanix.sideloadchannel3.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;

    protected PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // isLoading must stay true while a load runs, or every scroll event at the bottom calls
        // loadMoreItems again.
        if (!isLoading()) {
            // Example: 20 items, first visible 15, 5 on screen gives 20 >= 20, so a load starts.
            // firstVisibleItem is -1 when nothing is laid out, and the second test rules that out.
            if ((visibleItemCount + firstVisibleItem) >= totalCount && firstVisibleItem>=0) {
                loadMoreItems();
            }
        }
    }
}
