/*
 * Lets a NineOldAndroids animator tween a switch's radius rate by calling getRadiusRate and
 * setRadiusRate on the object passed to get and set.
 */
package co.drasafen.coustom;

class ShSwitchRadiusProperty extends com.nineoldandroids.util.Property<ShSwitchView, Float> {
	final ShSwitchView view;
	ShSwitchRadiusProperty(ShSwitchView view, Class type, String name) {
		super(type, name);
		this.view = view;
	}

	@Override
	public void set(ShSwitchView object, Float value) {
		object.setRadiusRate(value);
	}

	@Override
	public Float get(ShSwitchView object) {
		return object.getRadiusRate();
	}
}
