package app.callback;

/**
 * Row actions of the sliding chat list (Light.sidebar.CustomListView): onIncrease when the
 * revealed side menu of a row is tapped, onDecrease when the row itself is tapped. index is the
 * row's position.
 */
public interface CounterListener {
    void onIncrease(int index);

    void onDecrease(int index);
}
