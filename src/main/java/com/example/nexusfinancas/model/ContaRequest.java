/*
 * Body for salvarConta: the owner uid, name and opening balance.
 */
package com.example.nexusfinancas.model;

public class ContaRequest {
    public int uid;
    public String nome;
    public double saldo_inicial;
}
