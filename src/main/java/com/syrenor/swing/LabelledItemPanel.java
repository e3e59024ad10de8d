/*
 * Lays out a two-column form on a GridBagLayout. Each addItem call places a label in column 0 and
 * its component in column 1 on the next free row, counted by myNextItemRow. An empty filler label
 * fixed at row 99 takes up the spare height, so the items stay packed at the top.
 */
package com.syrenor.swing;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelledItemPanel extends JPanel {
    private int   myNextItemRow = 0;

    public LabelledItemPanel() {
        init();
    }

    private void init() {
        //Layout manager
        setLayout(new GridBagLayout());

        //Fudge - make a component grow in y to absorb whitespace.
        GridBagConstraints cConst = new GridBagConstraints();
        cConst.gridx = 0;
        // Row 99 keeps the filler below every item only while fewer than 99 items are added.
        cConst.gridy = 99;
        cConst.insets = new Insets(10, 0, 0, 0);
        cConst.weighty = 1.0d;
        cConst.fill = GridBagConstraints.VERTICAL;
        add(new JLabel(), cConst);
    }

    public void addItem(String theLabel, JComponent theItemToLabel) {
        addItem(theLabel, theItemToLabel, false);
    }

    public void addItem(String theLabel, JComponent theItemToLabel, boolean theIsRequired) {
        JLabel myLabel = new JLabel(theLabel);

        //Label position
        GridBagConstraints cConst = new GridBagConstraints();
        cConst.gridx = 0;
        cConst.gridy = myNextItemRow;
        cConst.insets = new Insets(7, 10, 0, 0);
        cConst.anchor = GridBagConstraints.WEST;
        cConst.fill = GridBagConstraints.NONE;
        if (theIsRequired) {
            // The right-aligned flow panel with zero gaps puts a red bold asterisk directly after
            // the label text.
            JPanel myLabelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            JLabel myRequiredLabel = new JLabel(" *");
            myRequiredLabel.setFont(new Font("Serif", Font.BOLD, 16));
            myRequiredLabel.setForeground(Color.RED);
            myLabelPanel.add(myLabel);
            myLabelPanel.add(myRequiredLabel);
            add(myLabelPanel, cConst);
        }
        else
            add(myLabel, cConst);

        //Item position
        cConst = new GridBagConstraints();
        cConst.gridx = 1;
        cConst.gridy = myNextItemRow;
        cConst.insets = new Insets(7, 10, 0, 10);
        // Only column 1 gets extra width, and with the default fill of NONE the component keeps
        // its preferred size, anchored to the left.
        cConst.weightx = 1.0d;
        cConst.anchor = GridBagConstraints.WEST;
        add(theItemToLabel, cConst);

        myNextItemRow++;
    }
}
