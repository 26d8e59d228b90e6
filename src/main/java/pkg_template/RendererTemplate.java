package pkg_template;

import milalix.Component;

/**
 * A renderer runs the component phases: dawn builds its shader, day draws, dusk frees it.
 */
public abstract class RendererTemplate extends Component { }
