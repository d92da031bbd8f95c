/*
 * Rewrites the literal 24 in tick() through two hooks, one per primitive type, because each
 * constant match sees only doubles or only ints.
 */
package de.galbedex.unlimitedaeronautics.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

// Mixins into SuperGlueSelectionHandler constants.
// Raise the super glue selection span constants used in tick() from 24 to 1,000,000
@Mixin(targets = {"com.simibubi.create.content.contraptions.glue.SuperGlueSelectionHandler"}, remap = false)
public abstract class SuperGlueSelectionHandlerConstantMixin {

    // With require = 0, zero matches are tolerated; allow = 4 caps matches at four.
    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = 24), require = 0, allow = 4)
    private double unlimitedAeronautics$expandSuperGlueSpan(double original) {
        return 1000000.0D;
    }

    @ModifyConstant(method = "tick", constant = @Constant(intValue = 24), require = 0, allow = 4)
    private int unlimitedAeronautics$expandSuperGlueSpanInt(int original) {
        // The original value is ignored, so every match yields the same span.
        return 1000000;
    }
}
