/*
 * Generic success flag and message shared by every write endpoint.
 */
package com.example.nexusfinancas.model;

public class DefaultResponse {
    public boolean success;
    public String message;
}
