package milalix;

/***************************************************************************************************
 * <p>CoreComponent</p>
 * <p>the core init loop end component</p>
 * <p>use include in core_components</p>
 */
public abstract class CoreComponent extends Component{}
