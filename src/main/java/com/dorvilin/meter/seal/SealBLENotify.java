/*
 * Callback that SealManager invokes with each OpenBLEResponse it decodes once a notifier has been
 * passed to openBLE.
 */
package com.dorvilin.meter.seal;

import com.dorvilin.meter.seal.cmd.OpenBLEResponse;

public interface SealBLENotify {

    void notify(OpenBLEResponse response);
}
