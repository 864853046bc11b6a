// Stand-in for FML's FMLClientSetupEvent: client setup, with work for the main thread.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** The stand-in has one thread: the work runs now. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
