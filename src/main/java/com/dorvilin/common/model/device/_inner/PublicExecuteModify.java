/*
 * Modify command holding data models; unlike Delete, it writes one line per model, with that
 * model's toJSON() output as the only field.
 */
package com.dorvilin.common.model.device._inner;

import com.dorvilin.common.model.inter.DataJSONModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增/修改: 每个模型一行 {@code Modify\t<type>\t<json>\r\n}; 无模型时一行无字段.
 */
public class PublicExecuteModify extends PublicExecute {
    private final List<DataJSONModel> models = new ArrayList<>();

    public PublicExecuteModify(String type) {
        super(type);
    }

    @Override
    public String getExecute() {
        return "Modify";
    }

    public PublicExecuteModify add(DataJSONModel model) {
        // Null models are dropped, so size() counts only real models.
        if (model != null)
            models.add(model);
        return this;
    }

    public PublicExecuteModify add(List<? extends DataJSONModel> models) {
        if (models != null)
            for (DataJSONModel model : models)
                add(model);
        return this;
    }

    public List<DataJSONModel> getModels() {
        return models;
    }

    @Override
    public int size() {
        return models.size();
    }

    @Override
    public String Package_No_Reflex_Body() {
        // With no models one bare line is still produced, not empty text.
        if (models.isEmpty())
            return line(null);
        StringBuilder sb = new StringBuilder();
        // Each model becomes a full line of its own; two models give two lines, each starting with
        // Modify and the type.
        for (DataJSONModel model : models)
            sb.append(line(java.util.Collections.singletonList(model.toJSON())));
        return sb.toString();
    }
}
