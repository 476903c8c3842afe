package com.pelrazo.hq.api.utils;

import com.pelrazo.hq.api.model.AbstractModel;
import com.pelrazo.hq.api.model.ModelObjectsList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Helper class which provides general use methods that can be applied on more than one model class
 *
 */

@Component
public class AbstractModelHelper {

    /**
     * Returns ids in list order with duplicates kept. A null list gives null, not an empty
     * collection, so callers can tell the two apart.
     */
    public Collection<Integer> getIds(ModelObjectsList<? extends AbstractModel> abstractModelList) {
        if (abstractModelList == null) {
            return null;
        }

        List<? extends AbstractModel> abstractModels = abstractModelList.getModelObjects();
        Collection<Integer> result = new ArrayList<Integer>();
        for (AbstractModel abstractModel : abstractModels) {
            result.add(abstractModel.getId());
        }
        return result;
    }
}
