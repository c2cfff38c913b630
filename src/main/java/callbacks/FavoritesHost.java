package callbacks;

/**
 * Told once, when the first load of the favorites holds at least one.
 */
public interface FavoritesHost {
    void onFavoritesLoaded();
}
