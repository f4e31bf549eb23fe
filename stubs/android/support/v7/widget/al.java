// Stand-in for the Android support library's AppCompatCheckBox (obfuscated name al): a platform CheckBox.
package android.support.v7.widget;

import android.content.Context;
import android.widget.CheckBox;

public class al extends CheckBox {
	public al(Context context) { super(context); }
}
