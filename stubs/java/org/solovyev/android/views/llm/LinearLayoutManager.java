// Stand-in for org.solovyev.android.views:linear-layout-manager, which is not served here. That
// library made a LinearLayoutManager measure wrap_content; the v7 LinearLayoutManager does so
// itself since 23.2, so this is the v7 class under the old name.
package org.solovyev.android.views.llm;

import android.content.Context;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
