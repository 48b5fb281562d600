/*
 * Body for baixarLancamento: picks an entry by id, uid and tipo, with its data and valor.
 */
package com.example.nexusfinancas.model;

public class BaixaRequest {
    public int id;
    public int uid;
    public String tipo;

    public String data;
    public double valor;
}
