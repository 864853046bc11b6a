/*
 * Client-side handlers for two server payloads. One passes received PNG bytes to
 * FlagTextureManager's cache. The other opens the flag editor for a block position.
 */
package org.jalmeza.flaged.client;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.flaged.client.editor.FlagEditorScreen;
import org.jalmeza.flaged.network.FlagTexturePayload;
import org.jalmeza.flaged.network.OpenEditorPayload;

/** Manejadores de los paquetes que llegan al cliente. */
public final class ClientPayloadHandler {

    private ClientPayloadHandler() {}

    public static void onTexture(FlagTexturePayload p, IPayloadContext ctx) {
        // put ignores ids that are already loaded, so a repeated payload for the same flag has no
        // effect.
        FlagTextureManager.put(p.id(), p.png());
    }

    public static void onOpenEditor(OpenEditorPayload p, IPayloadContext ctx) {
        // Replaces whatever screen is open, passing the block position and the payload's existing
        // data to the editor.
        Minecraft.getInstance().setScreen(new FlagEditorScreen(p.pos(), p.existing()));
    }
}
