/*
 * Reply for getContasBalances: per-account rows plus one overall balance.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class ContasResponse {
    public boolean success;
    public List<ContaBalance> contas;
    public double saldo_geral;
}
