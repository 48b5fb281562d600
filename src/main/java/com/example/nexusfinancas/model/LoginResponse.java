/*
 * Login reply: a success flag, a message, and the user's name, email and uid.
 */
package com.example.nexusfinancas.model;

public class LoginResponse {
    public boolean success;
    public String nome;
    public String email;
    public int uid;
    public String message;
}
