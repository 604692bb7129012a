/*
 * An Activity subclass with an empty body, adding no behaviour.
 */
package co.drasafen.qiniu;

import android.app.Activity;

public class TopicDemoActivity extends Activity {
}
