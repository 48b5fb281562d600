/*
 * An entry that holds account and card names and ids, category, the realized flag as an int, and a
 * recurrence id.
 */
package com.example.nexusfinancas.model;

public class Lancamento {
    public int id;
    public String descricao;
    public String data;
    public double valor;
    public String tipo;
    public String conta;
    public int conta_id;
    public String categoria;
    public int cat_id;
    public int realizado;
    /**
     * The only camelCase field, so name-based mapping reads it only from a JSON key spelled
     * saldoApos.
     */
    public double saldoApos;

    // Campos para Cartão
    public int cartao_id;
    public String cartao;

    public String id_recorrencia;
}
