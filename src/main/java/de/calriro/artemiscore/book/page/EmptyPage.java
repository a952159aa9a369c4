package de.calriro.artemiscore.book.page;

import com.google.gson.JsonObject;

import net.minecraft.util.GsonHelper;

/** Builtin `artemiscore:empty`: a page with no content, optionally drawing a filler. */
public record EmptyPage(boolean drawFiller) implements BookPage {

    public static EmptyPage parse(JsonObject json) {
        // A missing "draw_filler" key counts as true.
        return new EmptyPage(GsonHelper.getAsBoolean(json, "draw_filler", true));
    }
}
