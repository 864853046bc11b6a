/*
 * Registers five custom payloads with NeoForge, all under one registrar version: three
 * client-to-server payloads handled by ServerPayloadHandler and two server-to-client payloads
 * handled by ClientPayloadHandler, each decoded by its own stream codec.
 */
package org.jalmeza.flaged.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jalmeza.flaged.client.ClientPayloadHandler;

public final class FlagNetwork {

    /**
     * Protocol version given to the registrar for every payload registered below.
     */
    public static final String VERSION = "1";

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar(VERSION);
        r.playToServer(FlagUploadChunkPayload.TYPE, FlagUploadChunkPayload.STREAM_CODEC, ServerPayloadHandler::onChunk);
        r.playToServer(FlagCreatePayload.TYPE, FlagCreatePayload.STREAM_CODEC, ServerPayloadHandler::onCreate);
        r.playToServer(FlagRequestPayload.TYPE, FlagRequestPayload.STREAM_CODEC, ServerPayloadHandler::onRequest);
        r.playToClient(FlagTexturePayload.TYPE, FlagTexturePayload.STREAM_CODEC, (p, ctx) -> ClientPayloadHandler.onTexture(p, ctx));
        r.playToClient(OpenEditorPayload.TYPE, OpenEditorPayload.STREAM_CODEC, (p, ctx) -> ClientPayloadHandler.onOpenEditor(p, ctx));
    }

    /**
     * Private constructor so the class is only used through its static method.
     */
    private FlagNetwork() {}
}
