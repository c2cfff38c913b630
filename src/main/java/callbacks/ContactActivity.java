package callbacks;

/**
 * The contact list screen; told when the favorites have changed.
 */
public interface ContactActivity {
    void onFavoritesChanged();
}
