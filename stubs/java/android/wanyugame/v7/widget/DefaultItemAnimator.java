// Stand-in for the relocated support-library DefaultItemAnimator (android.wanyugame.v7.widget): the stand-in RecyclerView shows changes without animation.
package android.wanyugame.v7.widget;

public class DefaultItemAnimator {
}
