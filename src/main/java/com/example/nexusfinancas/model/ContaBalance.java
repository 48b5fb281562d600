/*
 * One account row in the balances table, with current, payable, receivable and month-projection
 * amounts.
 */
package com.example.nexusfinancas.model;

public class ContaBalance {
    public int id;
    public String nome;
    public double saldo_atual;
    public double a_pagar;
    public double a_receber;
    public double projecao_mes;
}
