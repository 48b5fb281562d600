/*
 * Carries the e-mail and password that LoginActivity sends to the login call.
 */
package com.example.nexusfinancas.model;

// Corpo do login
public class UserLogin {
    public String email;
    public String senha;

    public UserLogin(String email, String senha) {
        this.email = email;
        this.senha = senha;
    }
}
