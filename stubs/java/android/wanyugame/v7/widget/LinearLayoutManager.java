// Stand-in for the relocated support-library LinearLayoutManager (android.wanyugame.v7.widget): names the vertical list layout the stand-in RecyclerView always uses.
package android.wanyugame.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
