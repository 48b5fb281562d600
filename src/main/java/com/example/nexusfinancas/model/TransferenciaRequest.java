/*
 * Transfer body: source and destination accounts, date, amount and uid.
 */
package com.example.nexusfinancas.model;

public class TransferenciaRequest {
    public int uid;
    public int conta_origem_id;
    public int conta_destino_id;
    public String data;
    public double valor;
}
