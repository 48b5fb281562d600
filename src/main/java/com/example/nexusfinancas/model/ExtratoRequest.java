/*
 * Filter for getExtrato: the account and the start and end dates, sent as strings.
 */
package com.example.nexusfinancas.model;

// Estrutura do pedido
public class ExtratoRequest {
    public int uid;
    public int conta_id;
    public String data_inicio;
    public String data_fim;
}
