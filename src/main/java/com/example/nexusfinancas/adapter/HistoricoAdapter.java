/*
 * Binds a list of dashboard history items to the item_transacao row layout, with one row per
 * element in list order. Each bind formats the amount as Brazilian currency, picks the amount
 * colour from the item's tipo, and rewrites the due date from yyyy-MM-dd to day and month. The
 * list is stored as given, so later changes to it appear only after the adapter is notified.
 */
package com.example.nexusfinancas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.DashboardResponse;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Dashboard history rows: date, description and amount, green for renda and red otherwise.
 */
public class HistoricoAdapter extends RecyclerView.Adapter<HistoricoAdapter.ViewHolder> {

    private final List<DashboardResponse.ItemHistorico> lista;
    private final Context context;
    /**
     * One pt-BR formatter per adapter: dots for thousands and a comma for cents, so 1350 shows as
     * R$ 1.350,00.
     */
    private final NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    public HistoricoAdapter(List<DashboardResponse.ItemHistorico> lista, Context context) {
        this.lista = lista;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_transacao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashboardResponse.ItemHistorico item = lista.get(position);

        holder.txtDescricao.setText(item.descricao);
        holder.txtValor.setText(nf.format(item.valor));
        // The comparison ignores case, so "RENDA" is also green; any other tipo, null included,
        // gets red.
        holder.txtValor.setTextColor(Color.parseColor("renda".equalsIgnoreCase(item.tipo) ? "#198754" : "#dc3545"));

        // Formata data (yyyy-MM-dd -> dd/MM)
        try {
            // The input pattern reads year-month-day, and the output keeps only day and month, so
            // the year is dropped from the row.
            SimpleDateFormat sdfUS = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdfBR = new SimpleDateFormat("dd/MM", new Locale("pt", "BR"));
            holder.txtData.setText(sdfBR.format(sdfUS.parse(item.data_vencimento)));
        } catch (Exception e) {
            // A null or unparseable date makes parse throw, and the value is then shown as
            // received instead of failing the bind.
            holder.txtData.setText(item.data_vencimento);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Looks up the three row views once per inflated row, so each later bind reuses them without
     * searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtData, txtDescricao, txtValor;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtData = itemView.findViewById(R.id.txtData);
            txtDescricao = itemView.findViewById(R.id.txtDescricao);
            txtValor = itemView.findViewById(R.id.txtValor);
        }
    }
}
