/*
 * Only declares the callback interface.
 */
package com.wellbia.xigncode;

/**
 * Stand-in for the anti-cheat client's callback type, which is not rebuilt here.
 */
public class XigncodeClientSystem {

    public interface Callback {

        void OnHackDetected(int reason, String message);

        void OnLog(String message);

        int SendPacket(byte[] packet);
    }
}
