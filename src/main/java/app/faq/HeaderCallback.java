package app.faq;

/**
 * Callback that receives the id of an FAQ header.
 */
public interface HeaderCallback {
    /**
     * QaListFragment expects one of its R.id header view ids; any other id gives an empty list.
     */
    void onHeaderSelected(int headerId);
}
