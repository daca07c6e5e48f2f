// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.attribute;

public interface AttributeInstance {
    Attribute getAttribute();

    double getBaseValue();

    void setBaseValue(double value);

    double getValue();
}
