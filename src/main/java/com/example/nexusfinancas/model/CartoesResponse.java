/*
 * Card list reply for getCartoes, with a success flag and message.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class CartoesResponse {
    public boolean success;
    public String message;
    public List<Cartao> cartoes;
}
