/*
 * Owns the renderers and forwards each lifecycle phase (dawn, morning, day, evening and dusk) to
 * all of them in list order. The list is built once in dawn.
 */
package milalix;

import java.util.ArrayList;

import nortavan.CurrencyRenderer;

import velvinex.EntityRenderer;

import rennerex.InterfaceRenderer;

import privebex.Meshes;

import cyvofen.Middle;

import pkg_state.StateRenderer;

import pkg_template.RendererTemplate;

public class RenderManager extends CoreComponent {

    /**
     * Order here is the order in which each phase reaches the renderers.
     */
    ArrayList<RendererTemplate> renderers = new ArrayList<>();

    public RenderManager() {
        component_name = "cc RenderManager";
    }

    /**
     * The back interface list is handled first, then state, entities and currency, and the front
     * interface list last.
     */
    public void dawn() {
        renderers.add(new InterfaceRenderer(Middle.BACK_INTERFACE_LIST));
        renderers.add(new StateRenderer(Meshes.square));
        renderers.add(new EntityRenderer(Meshes.square));
        renderers.add(new CurrencyRenderer());
        renderers.add(new InterfaceRenderer(Middle.FRONT_INTERFACE_LIST));

        // Each renderer's dawn runs only after the whole list is built.
        for(RendererTemplate r : renderers)  r.dawn();
    }

    public void morning() { for(RendererTemplate r : renderers) r.morning(); }

    public void day() { for(RendererTemplate r : renderers) r.day(); }

    public void evening() { for(RendererTemplate r : renderers) r.evening(); }

    public void dusk() { for(RendererTemplate r : renderers) r.dusk(); }
}
