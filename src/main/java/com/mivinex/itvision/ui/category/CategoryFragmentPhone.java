/*
 * Phone variant of the category grid, with all behaviour inherited unchanged.
 */
package com.mivinex.itvision.ui.category;

public class CategoryFragmentPhone extends CategoryFragment {

}
