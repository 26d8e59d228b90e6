package milalix;

/***************************************************************************************************
 * <p>Component</p>
 * <p>small repetitive glue</p>
 * <p>easy dawn loop dusk</p>
 */
public abstract class Component {

    protected String component_name = "c abstract"; 

    /* for load data and the other logic before the loop starts */
    public abstract void dawn();

    /* first step of each loop iteration */
    public abstract void morning();

    /* main step of each loop iteration */
    public abstract void day();

    /* last step of each loop iteration */
    public abstract void evening();

    /* for clean up, free memory and the other logic after the loop ends */
    public abstract void dusk();

    public String toString(){return component_name;}

}
