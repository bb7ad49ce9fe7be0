// Stand-in for androidx.databinding:viewbinding, which no registry reachable here serves:
// the interface that the generated binding classes in com.alsania.databinding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
