package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.scenes.scene2d.Actor;

/*
 * Класс для относительного позиционирования компонентов 
 */
public class RelativePosition {
	public enum HorizontalAlign {None, Left, Right, Middle};
	public enum VerticalAlign {None, Top, Bottom, Middle};
	
	/**
	 * Позиционирование относительно экрана, опорная точка - середина компонента (Top, Middle, Bottom - на краях и центре по горизонтали) и (Left, Middle, Right - край, центр, край по вертикали)
	 * @param hAlign (Left, Right, Middle)
	 * @param vAlign (Top, Bottom, Middle)
	 * @param hOffset смещения по горизонтали
	 * @param vOffset смещение потика вертикали
	 * @param component смещаемый компонент
	 * @param hScreen ширина окна
	 * @param vScreen высота окна
	 */
	public static void setRelativePos(HorizontalAlign hAlign, VerticalAlign vAlign, float hOffset, float vOffset,
			Actor component, float hScreen, float vScreen) {
		// Resets to the origin first, so an axis whose align is None keeps 0 instead of an old
		// coordinate.
		component.setPosition(0, 0);
		switch (vAlign) {
			case Top:
				// Top counts the offset inward from the top edge; vScreen 1280, height 100,
				// vOffset 20 gives y = 1280 - 20 - 50 = 1210.
				component.setY(vScreen - vOffset - component.getHeight() / 2f);
				break;
			case Bottom:
				component.setY(component.getHeight() / 2f + vOffset);
				break;
			case Middle:
				// Middle adds the offset, so a positive vOffset moves the actor up and a negative
				// one moves it down.
				component.setY(vScreen / 2f + vOffset);		
				break;
			default:
		}
		switch (hAlign) {
		case Left:
			// Left keeps half the width plus hOffset from the left edge; width 80, hOffset 10
			// gives x = 50.
			component.setX(component.getWidth() / 2f + hOffset);
			break;
		case Right:
			component.setX(hScreen - hOffset - component.getWidth() / 2f);
			break;
		case Middle:
			component.setX(hScreen / 2f + hOffset);
			break;
		default:
	}
	}	
	public static void setRelativePosMiddle(float hOffset, float vOffset, 
			Actor component, float hScreen, float vScreen) {		
		// Unlike setRelativePos, nothing is reset first; both axes are always centred on the
		// screen plus the offsets.
		component.setY(vScreen / 2f + vOffset);		
		component.setX(hScreen / 2f + hOffset);
	}

	/**
	 * Позиционирование относительно другого компонента, опорная точка - середина компонента (None, Middle - по центру По горизонтали) и (None, Middle - центр по вертикали)
	 * @param hAlign (None, Left, Right)
	 * @param vAlign (None, Top, Bottom)
	 * @param hOffset смещения по горизонтали
	 * @param vOffset смещение потика вертикали
	 * @param component смещаемый компонент
	 * @param componentAfter компоненнт, относительно которого будет идти позиционирование
	 */
	public static void setRelativePosAfter(HorizontalAlign hAlign, VerticalAlign vAlign, float hOffset, float vOffset,
			Actor component, Actor componentAfter) {
		// Starts at the other actor's position, so an axis left as None stays aligned with that
		// actor.
		component.setPosition(componentAfter.getX(), componentAfter.getY());
		switch (vAlign) {
			case Top:
				// Top stacks the two half heights plus a vOffset gap; heights 40 and 60 with
				// vOffset 10 give y = other.y + 60.
				component.setY(componentAfter.getY() + component.getHeight() / 2f + componentAfter.getHeight() / 2f + vOffset);
				break;
			case Bottom:
				component.setY(componentAfter.getY() - component.getHeight() / 2f - componentAfter.getHeight() / 2f - vOffset);
				break;
			default:
		}
		switch (hAlign) {
		case Left:
			// Left subtracts hOffset, so a positive offset widens the gap on either side.
			component.setX(componentAfter.getX()  -component.getWidth() / 2f - componentAfter.getWidth() / 2f- hOffset);
			break;
		case Right:
			component.setX(componentAfter.getX()  + component.getWidth() / 2f + componentAfter.getWidth() / 2f+ hOffset);
			break;
		default:
		}		
	}
	
	public static void setRelativePosOnComponent(HorizontalAlign hAlign, VerticalAlign vAlign, float hOffset, float vOffset,
			Actor component, Actor componentAfter) {
		// The offsets are already applied here; for an axis left as None this is the final value.
		component.setPosition(componentAfter.getX() + hOffset,componentAfter.getY() + vOffset);
		switch (vAlign) {
			case Top:
				// Top keeps the actor inside the other one, near its top edge; heights 40 and 100
				// give y = other.y + 30 + vOffset.
				component.setY(componentAfter.getY() - component.getHeight() / 2f + componentAfter.getHeight() / 2f + vOffset);
				break;
			case Bottom:
				component.setY(componentAfter.getY() + component.getHeight() / 2f - componentAfter.getHeight() / 2f - vOffset);
				break;
			default:
		}
		switch (hAlign) {
		case Left:
			component.setX(componentAfter.getX()  + component.getWidth() / 2f - componentAfter.getWidth() / 2f- hOffset);
			break;
		case Right:
			component.setX(componentAfter.getX()  - component.getWidth() / 2f + componentAfter.getWidth() / 2f+ hOffset);
			break;
		default:
		}		
	}
	
	
}
