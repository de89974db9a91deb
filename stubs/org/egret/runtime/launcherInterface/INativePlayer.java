// Stand-in for the Egret Native runtime's player interface, which is not here.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
