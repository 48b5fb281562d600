/*
 * Lists the entries of a card bill in a RecyclerView, one row per FaturaItem, with no click
 * handling. Binding formats the amount as Brazilian reais and joins the due date, shown as dd/MM,
 * with the category name. It marks each row as realized or predicted through the status icon, its
 * tint and the row's transparency. When the purchase is split into installments, it appends the
 * installment number to the description.
 */
package com.example.nexusfinancas.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.FaturaItem;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FaturaAdapter extends RecyclerView.Adapter<FaturaAdapter.ViewHolder> {

    private final List<FaturaItem> lista;

    public FaturaAdapter(List<FaturaItem> lista) {
        this.lista = lista;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fatura_detalhe, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FaturaItem item = lista.get(position);
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        // The plain description is set first, so a recycled row drops any installment suffix left
        // over from a previous item.
        holder.txtDescricao.setText(item.descricao);
        holder.txtValor.setText(nf.format(item.valor));

        // Formata data (yyyy-MM-dd -> dd/MM)
        try {
            SimpleDateFormat sdfUS = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdfBR = new SimpleDateFormat("dd/MM", new Locale("pt", "BR"));
            // Parsing yyyy-MM-dd and printing dd/MM gives the day and month, then " - ", then the
            // category name.
            holder.txtDataCategoria.setText(sdfBR.format(sdfUS.parse(item.data_vencimento)) + " - " + item.categoria_nome);
        } catch (Exception e) {
            // If the due date is null or malformed, the row shows only the category name.
            holder.txtDataCategoria.setText(item.categoria_nome);
        }

        // Lógica de Status (Realizado vs Previsto)
        if (item.realizado == 1) {
            // ESTILO REALIZADO
            holder.imgStatus.setImageResource(android.R.drawable.ic_menu_agenda);
            holder.imgStatus.setColorFilter(Color.parseColor("#198754")); // Verde
            // Alpha is set in both branches, so a recycled row never keeps the transparency of the
            // row it showed before.
            holder.itemView.setAlpha(0.7f); // Transparência para diferenciar
        } else {
            // ESTILO PREVISTO
            holder.imgStatus.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            holder.imgStatus.setColorFilter(Color.parseColor("#dc3545")); // Vermelho
            holder.itemView.setAlpha(1.0f); // Cheio
        }

        // Mostra Parcela (1/12) no título se houver
        if (item.total_parcelas > 1) {
            // Only a total_parcelas above 1 adds the suffix, so num_parcela 3 of 12 yields
            // "descricao (3/12)". A total of 0 or 1 leaves the plain text.
            holder.txtDescricao.setText(item.descricao + " (" + item.num_parcela + "/" + item.total_parcelas + ")");
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDescricao, txtDataCategoria, txtValor;
        ImageView imgStatus;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDescricao = itemView.findViewById(R.id.txtDescricao);
            txtDataCategoria = itemView.findViewById(R.id.txtDataCategoria);
            txtValor = itemView.findViewById(R.id.txtValor);
            imgStatus = itemView.findViewById(R.id.imgStatus);
        }
    }
}
