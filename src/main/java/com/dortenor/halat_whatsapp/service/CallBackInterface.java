/*
 * Callback through which HttpGetRequest passes back its result as a string.
 */
package com.dortenor.halat_whatsapp.service;

public interface CallBackInterface {
    void data(String data);
}
