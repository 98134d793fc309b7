/*
 * Callback through which a paginated adapter asks its owner to run the page load again.
 */
package ellanix.sideloadchannel3.utils;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
