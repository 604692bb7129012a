/*
 * An Activity subclass that adds no fields or methods of its own.
 */
package co.drasafen.qiniu;

import android.app.Activity;

public class DemoActivity extends Activity {
}
