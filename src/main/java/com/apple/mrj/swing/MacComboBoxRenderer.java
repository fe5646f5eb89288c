package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/*
 * The renderer used to draw items in the combo box and its drop down
 * menu. Colors and font of each cell follow those of the JList.
 *
 */
class MacComboBoxRenderer extends JLabel implements ListCellRenderer, UIResource
{
  /**
   * Runs once per combo box. The check icon is read from the UIManager here and is not looked up
   * again later.
   */
  public MacComboBoxRenderer(JComboBox theComboBox)
  {
    fComboBox = theComboBox;
    setBorder(ThemeMenu.listItemBorder());
    checkIcon = UIManager.getIcon("ListItem.checkIcon");
  }

  /***********************************************************************************************
   * <p>getPreferredSize - measure empty items as a single space so they keep a row's height.</p>
   ***********************************************************************************************/

  public Dimension getPreferredSize()
  {
    Dimension size;
    if(getText() == null || getText().equals(""))
    {
      // Measure an empty cell as one space so it keeps the height of a text row, then restore the
      // empty text so the display is unchanged.
      setText(" ");
      size = super.getPreferredSize();
      setText("");
    }
    else
    {
      size = super.getPreferredSize();
    }
    return size;
  }
  
  protected void paintBorder(Graphics g)
  {
    // the border is not painted.
  }

  /***********************************************************************************************
   * <p>getListCellRendererComponent - configure the cell.</p>
   ***********************************************************************************************/

  public Component getListCellRendererComponent(
  final JList theList,
  final Object theValue,
  final int theIndex,
  final boolean isSelected,
  final boolean hasFocus)
  {
    fList = theList;
    // An index of -1 means the cell is drawn in the combo box itself rather than in the drop down
    // list.
    fInList = theIndex >= 0;
    fSelected = isSelected;
    // The check follows the combo box's committed selection, not the list's, so it stays put while
    // the highlight follows the mouse.
    fChecked = fInList && theIndex == fComboBox.getSelectedIndex();
    if(isSelected)
    {
      setBackground(theList.getSelectionBackground());
      setForeground(theList.getSelectionForeground());
    }
    else
    {
      setBackground(theList.getBackground());
      setForeground(theList.getForeground());
    }
    setFont(theList.getFont());    
    
    if(theValue instanceof Icon)
    {
      setIcon((Icon) theValue);
    }
    else
    {
      // A null value shows as empty text, which getPreferredSize measures as a space.
      setText((theValue == null) ? "" : theValue.toString());
    }
    return this;
  }

  /***********************************************************************************************
   * <p>getInsets - leave room on the left for the check icon when drawn in the list.</p>
   ***********************************************************************************************/
   
  public Insets getInsets(Insets insets) {
    if (insets == null) insets = new Insets(0, 0, 0, 0);
    // All sides are zero. Only the left side changes: in the list it reserves the check width plus
    // a 2 pixel gap, so a 12 pixel icon gives a left inset of 14.
    insets.bottom = insets.right = insets.top = 0;
    insets.left = fInList ? checkIcon.getIconWidth() + 2 : 0;
    return insets;
  }
  
   /***********************************************************************************************
   * <p>paintComponent - fill the background and draw the check for the selected item.</p>
   ***********************************************************************************************/

  protected void paintComponent(Graphics g)
  {
    // The background is filled only for list cells; in the combo box itself nothing is filled, so
    // the box's own look shows through.
    if(fInList)
    {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(getForeground());
      if(fChecked)
      {
        // Centers the check vertically in the left inset, for example (20 - 12) / 2 = 4 for a 20
        // pixel row and a 12 pixel icon.
        int d = (getHeight() - checkIcon.getIconHeight()) / 2;
        checkIcon.paintIcon(this, g, 0, d);
      }
    }
    // Drawn last, so the icon and text paint over the fill, offset by the left inset.
    super.paintComponent(g);
  }

  /************************************************************************************************
   * <p>Data members</p>
   ************************************************************************************************/

  /*
   * The combo box that we are part of.
   */
   
  JComboBox fComboBox;

  /*
   * The list that we belong to (ie. the one in the drop down list).
   */
  JList fList;

  /*
   * Whether we are selected in the list we belong to.
   */
  boolean fSelected;
  
  /*
   * Whether we are the combo box's selected item and get a check.
   */
  boolean fChecked;
  
  /*
   * Whether we are drawn as a list item (and not in the combo box itself).
   */
  boolean fInList;

  /*
   * The icon that we use to draw a checked item's check, taken from
   * the UIDefaults table.
   */
  Icon checkIcon;

} // MacComboBoxRenderer
