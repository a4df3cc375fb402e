package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's LivingEntityRenderer (class_922): a model plus the feature renderers drawn with it. */
public abstract class class_922<T extends class_1309, M extends class_583<T>> implements class_3883<T, M> {
    protected final M model;
    private final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(M model) {
        this.model = model;
    }

    @Override
    public M method_4038() {
        return model;
    }

    /** addFeature: what Fabric's LivingEntityFeatureRendererRegistrationCallback helper adds features through. */
    public boolean addFeature(class_3887<T, M> feature) {
        return features.add(feature);
    }

    /** Host: draws the entity's features, each in its own matrix level, as the game does after the model. */
    public void render(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        for (class_3887<T, M> feature : features) {
            matrices.method_22903();
            // Limb and head angles are passed as zero here; the game passes the entity's.
            feature.method_4199(matrices, vertexConsumers, light, entity, 0, 0, tickDelta, entity.field_6012 + tickDelta, 0, 0);
            matrices.method_22909();
        }
    }
}
