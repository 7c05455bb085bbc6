/*
 * Callback interface that receives a single boolean network state through changeNetwork.
 */
package com.mivitra.yimiba.common.listener;

public interface NetworkListener {
    void changeNetwork(boolean isNet);
}
